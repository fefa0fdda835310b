#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes in target/classes, compiles the resources with Debian's aapt into
# R (target/generated-sources/r) and target/resources.ap_, tells Robolectric where they are, and
# makes the transit server's certificate for https.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")"
base=$PWD
out=$base/target
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$out/classes" && jar xf "$jar")
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.fenvirix.batumibus
PROPS

# The planner server answers over https: a self-signed certificate for its host, and a trust store
# that holds it for the test JVM.
if [ ! -f "$out/transit-server.p12" ]; then
    keytool -genkeypair -alias transit -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=route-planner.example -ext SAN=dns:route-planner.example \
        -keystore "$out/transit-server.p12" -storetype PKCS12 -storepass changeit -noprompt
    keytool -exportcert -alias transit -keystore "$out/transit-server.p12" -storepass changeit \
        -file "$out/transit.cer"
    keytool -importcert -alias transit -file "$out/transit.cer" -keystore "$out/transit-trust.p12" \
        -storetype PKCS12 -storepass changeit -noprompt
fi
