package com.easy.currency.pro;

import android.app.Application;

// A top-level class that acts as the abstraction of an Android application. The Application class is always instantiated before any other classes in your app.
public class CurrencyApp extends Application {
}
