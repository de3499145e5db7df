#!/bin/bash
# Unpacks the AAR dependencies and links the app's resources with theirs: R.java for every package, and target/resources.ap_ for Robolectric.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r
RES=""; PKGS="cn.branonex.baojia:com.dratetia.clshare:com.dratetia.libraries.clforum:com.dratetia.libraries.clui:com.dratetia.support.clad:com.dratetia.libraries.login:com.dratetia.module.feedback:com.dratetia.support.cloperationview"
for aar in $T/aar/*.aar; do
  d=${aar%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $aar -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    RES="$RES -S $d/res"; PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --extra-packages "$PKGS" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
