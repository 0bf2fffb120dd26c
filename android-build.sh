#!/usr/bin/env bash
# Unpacks the AARs Maven copied into target/aars and runs aapt: R.java for the app and the
# libraries whose R their classes use, and target/resources.ap_ (resources + assets) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
target="$1"
mkdir -p "$target/classes" "$target/test-classes" "$target/tmp" "$target/generated-sources/aapt"
res_args=()
packages=()
for scope in main test; do
	out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
	for aar in "$target/aars/$scope"/*.aar; do
		[ -e "$aar" ] || continue
		dir="$target/aars/unpacked/$(basename "$aar" .aar)"
		if [ ! -d "$dir" ]; then
			mkdir -p "$dir"
			unzip -q -o "$aar" -d "$dir"
			[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
		fi
		if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
			res_args+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
		fi
	done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res "${res_args[@]}" \
	-A src/main/assets \
	--extra-packages "$extra" \
	-J "$target/generated-sources/aapt" \
	-F "$target/resources.ap_"
