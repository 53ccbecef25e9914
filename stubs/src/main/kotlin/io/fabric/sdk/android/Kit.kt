// Stand-in for Fabric's Kit (io.fabric.sdk.android, the crash-reporting platform; no registry serves it).
package io.fabric.sdk.android

/** A part of the Fabric platform, such as Crashlytics. */
abstract class Kit
