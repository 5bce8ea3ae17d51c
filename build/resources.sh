#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aars,
# links the app's and the libraries' resources with aapt into target/res.ap_ and the libraries' R classes,
# and writes the config that tells Robolectric where the manifest and resources are.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=() packages=()
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename $aar .aar)
    unzip -qo $aar -d $dir
    case $dir in */monitor-*|*/espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    [ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d $out
    if [ -d $dir/res ]; then
        # aapt 10 does not know <id name="x"/>
        find $dir/res -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S $dir/res)
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/generated-sources/r -F $T/res.ap_
# the app's R is the hand-written one in src/main/java
rm $T/generated-sources/r/com/sollevan/evrakgo/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/res.ap_
android_custom_package=com.sollevan.evrakgo
END
