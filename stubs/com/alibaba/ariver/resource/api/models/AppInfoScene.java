// Stand-in for the mini app engine's app info scenes (com.alibaba.ariver.resource.api.models.AppInfoScene): the online
// app or a preview of one not yet online.
package com.alibaba.ariver.resource.api.models;

public enum AppInfoScene {
    ONLINE, DEBUG
}
