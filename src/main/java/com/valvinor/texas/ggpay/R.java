package com.valvinor.texas.ggpay;

public final class R {}
