/*
 * Abstract base type with no members; subclasses supply all behaviour.
 */
package com.alibaba.taffy.mvc.mvc;

public abstract class TBusiness {
}
