/*
 * Guards its records with its own lock. begin and end each take effect once, end is ignored before
 * begin, and stage, event and addProperty record only until end. begin makes this the manager's
 * current procedure. end gives current back to the parent if this is still current, passes its
 * properties up as an event when configured to, and then calls the life cycle.
 */
package com.taobao.monitor.procedure;

import com.taobao.monitor.ProcedureGlobal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个过程：开始、各阶段时间、事件和属性，结束时交给生命周期（上报）；
 * 不独立的过程把结果也交给父过程
 */
public class ProcedureImpl implements IProcedure {

    /** begin / end 的回调 */
    public interface IProcedureLifeCycle {
        void begin(ProcedureImpl procedure);

        void end(ProcedureImpl procedure);
    }

    private final String name;
    private final IProcedure parent;
    private final boolean independent;
    private final boolean parentNeedStats;
    private final Map<String, Long> stages = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private IProcedureLifeCycle lifeCycle;
    private boolean begun;
    private boolean ended;

    public ProcedureImpl(String name, IProcedure parent, boolean independent, boolean parentNeedStats) {
        this.name = name;
        this.parent = parent;
        this.independent = independent;
        this.parentNeedStats = parentNeedStats;
    }

    public void setLifeCycle(IProcedureLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public String getName() {
        return name;
    }

    public synchronized Map<String, Long> getStages() {
        return new LinkedHashMap<>(stages);
    }

    public synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized Map<String, Object> getProperties() {
        return new LinkedHashMap<>(properties);
    }

    @Override
    public IProcedure begin() {
        // Only the flag is set under the lock; the manager and the life cycle are called after the
        // lock is released.
        synchronized (this) {
            if (begun) {
                return this;
            }
            begun = true;
        }
        ProcedureGlobal.PROCEDURE_MANAGER.setCurrentProcedure(this);
        if (lifeCycle != null) {
            lifeCycle.begin(this);
        }
        return this;
    }

    @Override
    public synchronized IProcedure stage(String name, long timeMillis) {
        if (!ended) {
            // A repeated stage name overwrites its time and keeps its first position.
            stages.put(name, timeMillis);
        }
        return this;
    }

    @Override
    public synchronized IProcedure event(String name, Map<String, Object> map) {
        if (!ended) {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("name", name);
            // putAll runs after the name is set, so a key "name" in map replaces it.
            if (map != null) {
                event.putAll(map);
            }
            events.add(event);
        }
        return this;
    }

    @Override
    public synchronized IProcedure addProperty(String key, Object value) {
        if (!ended) {
            properties.put(key, value);
        }
        return this;
    }

    @Override
    public IProcedure end() {
        synchronized (this) {
            if (!begun || ended) {
                return this;
            }
            ended = true;
        }
        // If another procedure became current after this one began, that one is left current.
        if (ProcedureGlobal.PROCEDURE_MANAGER.getCurrentProcedure() == this) {
            ProcedureGlobal.PROCEDURE_MANAGER.setCurrentProcedure(parent);
        }
        if (!independent && parentNeedStats && parent != null) {
            // The parent gets one event named after this procedure, carrying a copy of its
            // properties; properties {a=1} on procedure "p" become the event {name=p, a=1}.
            parent.event(name, getProperties());
        }
        if (lifeCycle != null) {
            lifeCycle.end(this);
        }
        return this;
    }
}
