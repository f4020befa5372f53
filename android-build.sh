# Run by Maven (generate-sources) after copy-dependencies: the Android steps Maven has no plug-in for.
set -e
cd target
rm -rf aar generated-sources/android && mkdir -p aar classes test-classes generated-sources/android aidl/android/os

# Each AAR into a folder of its own; its classes.jar onto the main (or, for test AARs, the test) class path.
for aar in aars/*/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    out=classes; case $aar in aars/test/*) out=test-classes;; esac
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out; fi
done

# R for the app and for every AAR with resources, in one aapt run. androidx core and coordinatorlayout 1.0.0
# clash with support 28 ("Attribute fontStyle already defined"): their res stays out, their R still comes.
res=() packages=()
for dir in aar/*; do
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
    case $dir in aar/core-1.0.0|aar/coordinatorlayout-1.0.0) continue;; esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.tortebex.virtualpet | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$extra" -J generated-sources/android -F resources.ap_

# Google Play's billing contract (stubs/), with the one framework parcelable it names.
echo 'package android.os; parcelable Bundle;' > aidl/android/os/Bundle.aidl
for f in $(cd ../stubs && find . -name '*.aidl'); do
    aidl -I../stubs -Iaidl -ogenerated-sources/android "../stubs/$f"
done
