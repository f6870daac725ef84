package com.le.config.rpc.vo.request;

import com.le.config.rpc.vo.ConfigDesc;

import java.io.Serializable;
import java.util.List;

public class ConfigCheckRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ConfigDesc> items;

    public List<ConfigDesc> getItems() {
        return items;
    }

    public void setItems(List<ConfigDesc> items) {
        this.items = items;
    }
}
