/*
 * Fastjson type token that lets getCurrentePageParam parse page params into a HashMap with String
 * keys and Object values.
 */
package com.taobao.homepage.adapter;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

class NewContentDataSourceMapReference extends TypeReference<HashMap<String,Object>>{
    final NewContentDataSource outer;

    NewContentDataSourceMapReference(NewContentDataSource outer){
        this.outer = outer;
    }
}
