// Stand-in for com.google.android.gms:play-services-analytics (ecommerce.Product), whose implementation
// artifacts no registry serves.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, Object> values = new HashMap<>();

    private Product with(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Product setId(String id) {
        return with("id", id);
    }

    public Product setName(String name) {
        return with("nm", name);
    }

    public Product setCategory(String category) {
        return with("ca", category);
    }

    public Product setBrand(String brand) {
        return with("br", brand);
    }

    public Product setPrice(double price) {
        return with("pr", price);
    }

    public Product setQuantity(int quantity) {
        return with("qt", quantity);
    }

    /** This product's parameters, each key starting with prefix. */
    public Map<String, String> build(String prefix) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet())
            if (e.getValue() != null) map.put(prefix + e.getKey(), String.valueOf(e.getValue()));
        return map;
    }
}
