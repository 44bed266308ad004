package com.taobao.tao.purchase.inject;

/**
 * Which fields of a @FieldTraversal class InjectEngine walks: DECLARED, the fields the class
 * and its superclasses declare.
 */
public enum TraversalPolicy {
    DECLARED
}
