package com.bravevo.ecom.utils;

import com.bravevo.ecom.db.model.UserCart;

/**
 * The methods of GlobalCart's listeners. Declared in Java, so Kotlin implementations may take the
 * cart and the error as nullable or not.
 */
public final class CartUpdateListeners {
    private CartUpdateListeners() {
    }

    public interface Updated {
        void onCartUpdated(UserCart userCart);
    }

    public interface Failed {
        void onCartUpdatedError(Throwable error);
    }
}
