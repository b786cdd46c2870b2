package com.valvinor.texas.iab;

/**
 * Gets each purchase's original JSON and signature, or "error" when a purchase did not go through.
 */
public interface IGooglePlayPaymentCallback extends IGooglePlayPaymentQueCallBack {
}
