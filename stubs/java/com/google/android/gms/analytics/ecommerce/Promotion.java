// Stand-in for com.google.android.gms:play-services-analytics (ecommerce.Promotion), whose implementation
// artifacts no registry serves.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Promotion {
    private String id, name, creative;

    public Promotion setId(String id) {
        this.id = id;
        return this;
    }

    public Promotion setName(String name) {
        this.name = name;
        return this;
    }

    public Promotion setCreative(String creative) {
        this.creative = creative;
        return this;
    }

    /** This promotion's parameters, each key starting with prefix. */
    public Map<String, String> build(String prefix) {
        Map<String, String> map = new HashMap<>();
        if (id != null) map.put(prefix + "id", id);
        if (name != null) map.put(prefix + "nm", name);
        if (creative != null) map.put(prefix + "cr", creative);
        return map;
    }
}
