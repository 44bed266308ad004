// Stand-in for the mini app engine's data of the plug-ins that an app loads while it runs
// (com.alibaba.ariver.resource.api.models.DynamicPluginInfo): the container stand-in loads none, so it holds nothing.
package com.alibaba.ariver.resource.api.models;

public class DynamicPluginInfo {
}
