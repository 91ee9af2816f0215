#!/bin/sh
# Build step (generate-sources): aapt makes com.dorbebex.anative.R and the resource APK that
# Robolectric reads, the test config points Robolectric at them, and androidx.test:monitor's
# classes.jar is unpacked from its AAR for the test and exec classpaths.
# Argument: the local Maven repository.
set -e
mkdir -p target/generated-sources/r target/test-classes/com/android/tools target/aar
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
	-I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dorbebex.anative\n' \
	"$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
cd target/aar && jar xf "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar
