/*
 * Subtype of MembersInjector that DefaultInjector keeps in its separate view list for
 * injectViewMembers.
 */
package com.alibaba.taffy.mvc.inject;

public interface ViewInjector extends MembersInjector {
}
