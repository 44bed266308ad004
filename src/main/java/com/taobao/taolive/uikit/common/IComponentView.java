/*
 * Lifecycle hooks a component view receives: resume, pause and destroy.
 */
package com.taobao.taolive.uikit.common;

public interface IComponentView {
	
    public void resume();
    
    public void pause();
    
    public void destroy();
    
}
