package com.selvono.access.js

/** An APK to download and install, for the page that asked. */
class InstallAppTask(val corNative: CorNative, val path: String)
