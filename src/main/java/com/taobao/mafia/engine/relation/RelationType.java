/*
 * Two relation constants, AND and OR, each keeping its own name as desc.
 */
package com.taobao.mafia.engine.relation;

public enum RelationType {
    AND("AND"),
    OR("OR");

    private String desc;

    RelationType(String desc) {
        this.desc = desc;
    }

}
