/*
 * Clusters points on a grid, where each Cell wraps a target that reports a screen Point and may
 * have a parent and child cells. Both clustering methods gather the candidates whose point lies in
 * a square of half-width rangePixels around this cell's point. When at least two candidates are
 * found, they return a new Cell whose children are those candidates; otherwise they return this
 * cell unchanged. The two methods differ in where the new cell sits and which cell becomes its
 * parent.
 */
package com.alibaba.ariver.commonability.map.app.marker.grid;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

/**
 * 网格聚合的单元
 */
public class Cell<T extends CellTarget> {
    /**
     * Named list type for child cells of any target type.
     */
    public static class Children extends ArrayList<Cell<? extends CellTarget>> {
        static {
            ComponentRegistry.register(-1130350215);
        }
    }

    public final Children children = new Children();
    public final T target;
    /**
     * 父元素
     */
    public final Cell<? extends CellTarget> parent;

    static {
        ComponentRegistry.register(985960458);
    }

    public Cell(T target) {
        this.target = target;
        this.parent = null;
    }

    public Cell(T target, Cell<? extends CellTarget> parent) {
        this.target = target;
        this.parent = parent;
    }

    /**
     * 聚合在给定范围以内的点，以距中心最近的点为父元素
     *
     * @param rangePixels 以当前点为中心的范围半径
     */
    public Cell<? extends CellTarget> clusterNearest(List<Cell<T>> candidates, int rangePixels) {
        // A target without a point cannot be clustered, so this cell is returned as is.
        Point thisPoint = this.target.toPoint();
        if (thisPoint == null) {
            return this;
        }
        int minX = thisPoint.x - rangePixels;
        int maxX = thisPoint.x + rangePixels;
        int minY = thisPoint.y - rangePixels;
        int maxY = thisPoint.y + rangePixels;
        List<Cell<T>> clusterCandidates = new ArrayList<>();
        int sumX = 0;
        int sumY = 0;
        for (Cell<T> p : candidates) {
            if (p.target == null) continue;
            Point point = p.target.toPoint();
            if (point == null) continue;
            // The test is an inclusive square, not a circle: with rangePixels 5 around (0,0), the
            // point (5,5) is included.
            if (point.x >= minX && point.x <= maxX && point.y >= minY && point.y <= maxY) {
                clusterCandidates.add(p);
                sumX += point.x;
                sumY += point.y;
            }
        }
        int notClusterdCount = clusterCandidates.size();
        // The candidate list may contain this cell itself, in which case it counts toward the two
        // that are needed.
        if (notClusterdCount <= 1) {
            //one element or no element, do not make cluster
            return this;
        }
        // Integer division truncates, so points (0,0) and (3,0) give a centre of (1,0).
        int centerX = sumX / notClusterdCount;
        int centerY = sumY / notClusterdCount;
        Cell<T> minimumDistanceElement = null;
        double minimumDistance = -1;
        for (Cell<T> cTCell : clusterCandidates) {
            Point point = cTCell.target.toPoint();
            int deltaX = point.x - centerX;
            int deltaY = point.y - centerY;
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            // The first candidate sets the minimum through the -1 marker. On a tie the earlier
            // candidate stays, since only a strictly smaller distance replaces it.
            if (minimumDistance > distance || minimumDistance == -1) {
                minimumDistance = distance;
                minimumDistanceElement = cTCell;
            }
        }
        Cell<? extends CellTarget> parent = minimumDistanceElement;
        // The cluster sits at the averaged centre, and its parent is the nearest candidate rather
        // than this cell.
        Cell<SimpleCellTarget> cluster = new Cell<>(new SimpleCellTarget(centerX, centerY), parent);
        cluster.children.addAll(clusterCandidates);
        return cluster;
    }

    public Cell<? extends CellTarget> clusterAround(List<Cell<T>> candidates, int rangePixels) {
        Point thisPoint = this.target.toPoint();
        if (thisPoint == null) {
            return this;
        }
        int minX = thisPoint.x - rangePixels;
        int maxX = thisPoint.x + rangePixels;
        int minY = thisPoint.y - rangePixels;
        int maxY = thisPoint.y + rangePixels;
        List<Cell<T>> clusterCandidates = new ArrayList<>();
        for (Cell<T> p : candidates) {
            if (p.target == null) continue;
            Point point = p.target.toPoint();
            if (point == null) continue;
            if (point.x >= minX && point.x <= maxX && point.y >= minY && point.y <= maxY) {
                clusterCandidates.add(p);
            }
        }
        int notClusterdCount = clusterCandidates.size();
        if (notClusterdCount <= 1) {
            //one element or no element, do not make cluster
            return this;
        }
        // Unlike clusterNearest, the cluster sits at this cell's own point and this cell becomes
        // its parent.
        Cell<SimpleCellTarget> cluster = new Cell<>(new SimpleCellTarget(thisPoint.x, thisPoint.y), this);
        cluster.children.addAll(clusterCandidates);
        return cluster;
    }

}
