// Stand-in for com.google.android.gms:play-services-analytics (ecommerce.ProductAction), whose
// implementation artifacts no registry serves.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    private final Map<String, String> map = new HashMap<>();

    public ProductAction(String action) {
        map.put("&pa", action);
    }

    private ProductAction with(String key, Object value) {
        if (value != null) map.put(key, String.valueOf(value));
        return this;
    }

    public ProductAction setCheckoutStep(int step) {
        return with("&cos", step);
    }

    public ProductAction setTransactionId(String transactionId) {
        return with("&ti", transactionId);
    }

    public ProductAction setTransactionShipping(double shipping) {
        return with("&ts", shipping);
    }

    public ProductAction setProductActionList(String list) {
        return with("&pal", list);
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
