/*
 * Resolves download hosts to "ip:port" strings through HttpDnsAdapter. The constructor registers
 * the comma-separated host list from config. getIpPorts registers any host it has not seen before
 * looking it up, and the hosts set prevents registering the same host twice.
 */
package com.taobao.downloader.adapter;

import android.text.TextUtils;

import anet.channel.strategy.HttpDnsAdapter;

import com.taobao.downloader.adpater.DnsService;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载 HttpDNS 解析
 */

public class DnsServiceImpl implements DnsService {
    /**
     * Mirrors every host passed to HttpDnsAdapter.setHosts.
     */
    private Set<String> hosts = new HashSet<String>(4);
    public DnsServiceImpl(){
        String strHosts = OrangeConfig.getInstance().getConfig(
                "android_download_task",
                "httpdns_hosts",
                "appdownload.cdn.example");
        if(!TextUtils.isEmpty(strHosts)){
            // Entries are not trimmed, so "a.com, b.com" keeps a leading space on the second host.
            String[] array = strHosts.split(",");
            List<String> listHosts = Arrays.asList(array);
            hosts.addAll(listHosts);
            HttpDnsAdapter.setHosts(new ArrayList<String>(listHosts));
        }

    }
    private void setHost(String host){
        if(!hosts.contains(host)){
            hosts.add(host);
            ArrayList<String> list = new ArrayList<String>(1);
            list.add(host);
            HttpDnsAdapter.setHosts(list);
        }
    }

    @Override
    public List<String> getIpPorts(String host) {
        setHost(host);
        // A null result leaves values empty, so the method returns an empty list rather than null.
        List<HttpDnsAdapter.HttpDnsOrigin> list = HttpDnsAdapter.getOriginsByHttpDns(host);
        List<String> values = new ArrayList<String>();
        if(list != null){
            for(HttpDnsAdapter.HttpDnsOrigin origin:list){
                String ip = origin.getOriginIP();
                int port = origin.getOriginPort();
                values.add(ip+":"+port);
            }
        }
        return values;
    }
}
