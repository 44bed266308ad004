package com.taobao.tao.recommend2;

/**
 * The interface would provide operations on cell logic. For example, the component combination within each cell view, the animations, interactions and styles of cell views.
 * 关于推荐的各个cell的控制器类。包括cell里组件组合、动画、交互事件处理、样式等。
 */
public interface IRecommendCellController {
}
