/*
 * An empty interface that declares no methods.
 */
package com.taobao.homepage.workflow;

public interface IWorkflow {
}
