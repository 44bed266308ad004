/*
 * Orders vertices so that each appears after all of its dependencies, using a depth-first walk
 * driven by a caller-supplied adapter. sort visits the input in order and shares the done and
 * visiting sets across the whole run. visit recurses into dependencies before appending the vertex
 * itself.
 */
package com.alibaba.taffy.core.util.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 拓扑排序：被依赖的节点排在依赖它的节点之前，其余保持原有顺序
 */
public class TopologyUtil {

    public interface DependencyAdapter<T> {
        /**
         * @return 节点直接依赖的节点，可为 null
         */
        List<T> getDependencies(T vertex);
    }

    /**
     * @throws IllegalArgumentException 存在循环依赖时
     */
    public static <T> List<T> sort(Collection<T> vertexes, DependencyAdapter<T> adapter) {
        List<T> result = new ArrayList<T>();
        Set<T> done = new HashSet<T>();
        Set<T> visiting = new HashSet<T>();
        if (vertexes != null) {
            for (T vertex : vertexes) {
                visit(vertex, adapter, done, visiting, result);
            }
        }
        return result;
    }

    private static <T> void visit(T vertex, DependencyAdapter<T> adapter, Set<T> done, Set<T> visiting, List<T> result) {
        // Finished vertices are skipped, so a shared dependency appears once. Dependencies that
        // are absent from the input are still added.
        if (done.contains(vertex)) {
            return;
        }
        // A vertex already on the current path means a cycle, as when A depends on B and B on A.
        // Vertices are compared by equals and hashCode.
        if (!visiting.add(vertex)) {
            throw new IllegalArgumentException("cyclic dependency: " + vertex);
        }
        List<T> dependencies = adapter.getDependencies(vertex);
        if (dependencies != null) {
            for (T item : dependencies) {
                visit(item, adapter, done, visiting, result);
            }
        }
        visiting.remove(vertex);
        done.add(vertex);
        // Input [A, B], where A depends on C, yields [C, A, B].
        result.add(vertex);
    }
}
