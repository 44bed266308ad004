package tb;

import com.taobao.cainiao.logistic.ui.view.partictal.base.ParticalRender;
import com.taobao.cainiao.logistic.ui.view.partictal.base.Particle;
import com.taobao.cainiao.logistic.ui.view.partictal.base.ParticleState;

/**
 * The particle of the map's weather marker (rain and snow), which its renderer is given as its
 * particle class: it falls as a particle of the particle view does.
 */
public class ParticalParticle extends Particle {

    public ParticalParticle(ParticleState state, ParticalRender render) {
        super(state, render);
    }
}
