package com.taobao.cainiao.logistic.ui.view.partictal.opengl;

/**
 * Stand-in for one particle of the GL particle renderer (its kind is named by the particle source).
 */
public class GlParticle {
}
