package com.startapp.belezaapp.provider;

import androidx.core.content.FileProvider;

/**
 * FileProvider subclass used to share content URIs for the app's files with other apps.
 */
public class AppFileProvider extends FileProvider {}
