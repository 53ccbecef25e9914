// Stand-in for Crashlytics (com.crashlytics.sdk.android, Fabric's crash-reporting kit); no registry serves it and no
// crash-reporting service exists here, so it reports nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
