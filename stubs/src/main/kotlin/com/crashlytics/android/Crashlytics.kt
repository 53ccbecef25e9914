// Stand-in for Crashlytics (Fabric's crash-reporting kit); no crash-reporting service exists here. Filled by the stand-ins issue.
package com.crashlytics.android

class Crashlytics
