// Stand-in for com.google.android.gms:play-services-analytics (HitBuilders), whose implementation artifacts
// no registry serves. Builders turn their values into a measurement-protocol parameter map.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    static void put(Map<String, String> map, String key, Object value) {
        if (value != null) map.put(key, String.valueOf(value));
    }

    public static class EventBuilder {
        private final Map<String, String> map = new HashMap<>();

        public EventBuilder() {
            map.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            put(map, "&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            put(map, "&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            put(map, "&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> map = new HashMap<>();
        private final List<Product> products = new ArrayList<>();
        private final List<Promotion> promotions = new ArrayList<>();
        private final Map<String, List<Product>> impressions = new LinkedHashMap<>();
        private ProductAction productAction;

        public ScreenViewBuilder() {
            map.put("&t", "screenview");
        }

        public ScreenViewBuilder addPromotion(Promotion promotion) {
            promotions.add(promotion);
            return this;
        }

        public ScreenViewBuilder setPromotionAction(String action) {
            put(map, "&promoa", action);
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            productAction = action;
            return this;
        }

        public ScreenViewBuilder addProduct(Product product) {
            products.add(product);
            return this;
        }

        public ScreenViewBuilder addImpression(Product product, String impressionList) {
            String list = impressionList == null ? "" : impressionList;
            if (!impressions.containsKey(list)) impressions.put(list, new ArrayList<Product>());
            impressions.get(list).add(product);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(map);
            if (productAction != null) hit.putAll(productAction.build());
            for (int i = 0; i < products.size(); i++) hit.putAll(products.get(i).build("&pr" + (i + 1)));
            for (int i = 0; i < promotions.size(); i++) hit.putAll(promotions.get(i).build("&promo" + (i + 1)));
            int l = 0;
            for (Map.Entry<String, List<Product>> e : impressions.entrySet()) {
                String prefix = "&il" + (++l);
                hit.put(prefix + "nm", e.getKey());
                for (int i = 0; i < e.getValue().size(); i++) hit.putAll(e.getValue().get(i).build(prefix + "pi" + (i + 1)));
            }
            return hit;
        }
    }
}
