/*
 * An expression model built on the fields of ExpressionMainEntity, constructed either empty or
 * from a database Cursor. Getters and setters work on those inherited fields, plus an
 * ExpressionShopEntity that is created on demand to hold pid and description. Equality depends on
 * pid and md5 together, while hashing uses md5 alone. The roam status accessors read and write the
 * inherited status field.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model;

import android.database.Cursor;

import com.alibaba.mobileim.roam.bean.StatusAble;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;

import java.io.Serializable;

/**
 * 表情包中的一个表情：库中的字段见ExpressionMainEntity，商城描述在shopEntity中
 */
public class Expression extends ExpressionMainEntity implements IXExpression, StatusAble, Serializable {

    public Expression() {
    }

    public Expression(Cursor cursor) {
        super(cursor);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
        // Keeps the shop entity's pid in step with this one; when no shop entity exists yet,
        // setDescription copies pid at the moment it creates one.
        if (shopEntity != null)
            shopEntity.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    @Override
    public String getDynamicPath() {
        return dynamicPath;
    }

    public void setDynamicPath(String dynamicPath) {
        this.dynamicPath = dynamicPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = (int) width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = (int) height;
    }

    public int getRoamStatus() {
        return status;
    }

    public void setRoamStatus(int status) {
        this.status = status;
    }

    /** 商城中的描述，存在shopEntity中 */
    public void setDescription(String description) {
        // The shop entity is created on the first description set, so getDescription returns null
        // until then; a later setPid still propagates to it.
        if (shopEntity == null) {
            shopEntity = new ExpressionShopEntity();
            shopEntity.pid = pid;
        }
        shopEntity.description = description;
    }

    public String getDescription() {
        return shopEntity == null ? null : shopEntity.description;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Expression))
            return false;
        Expression target = (Expression) o;
        // Matches on pid and md5 together, so two expressions with the same md5 under different
        // pids are unequal.
        return pid == target.pid && md5 != null && md5.equals(target.md5);
    }

    @Override
    public int hashCode() {
        // Hashes md5 alone, which stays consistent with equals because equal objects always share
        // md5; objects that differ only by pid land in the same bucket.
        return md5 == null ? 0 : md5.hashCode();
    }
}
