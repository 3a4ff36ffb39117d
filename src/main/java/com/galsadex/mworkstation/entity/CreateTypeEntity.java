/*
 * A reply that adds the list of templates for a new emergency to the shared error fields.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * 新建急救的类型（模板）列表
 */
public class CreateTypeEntity extends BaseResponse {
    private List<CreateTypeItemEntity> typeList;

    public List<CreateTypeItemEntity> getTypeList() {
        return typeList;
    }
}
