#!/usr/bin/env bash
# aar-prep.sh <target dir> <src/main dir> <framework-res.apk> [more:app:R:packages]
#
# Run by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin copied every AAR to target/aar/<groupId>.<artifactId>.aar
# (and every test-class-path AAR to target/aar-test/). It
#   0. unzips each AAR to target/aar/<groupId>.<artifactId>/ and makes its
#      values XML readable by Debian's aapt (v1; AARs are made for aapt2);
#   1. extracts each AAR's classes.jar + libs/*.jar into target/classes
#      (test-only AARs into target/test-classes), so javac and surefire see them;
#   2. runs aapt once over the app's res/ and every AAR's res/, linking against
#      framework-res.apk: target/resources.ap_ (what Robolectric loads), R.java
#      for the app package (and for the optional 4th argument's packages, e.g. when the
#      code imports an R of another package than the manifest's) and the full symbol
#      table target/r-txt/R.txt;
#   3. writes an R class for every library package holding only the symbols of
#      that AAR's R.txt, with the values aapt gave them (as the standard Android build does).
# Steps 0-1 run per AAR only when it changed; 2-3 only when an input changed.
set -euo pipefail
T=$(cd "$1" && pwd); MAIN=$(cd "$2" && pwd); FW=$3; APP_EXTRA=${4:-}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aar-prep: aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "aar-prep: $FW not found: apt-get install android-framework-res" >&2; exit 1; }
if command -v unzip >/dev/null; then unz() { unzip -qo "$1" -d "$2"; }
else unz() { (cd "$2" && jar xf "$1"); }; fi

manifest_pkg() { [ -f "$1" ] || return 0; sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

# --- 0 + 1. unzip, sanitise, extract classes ---------------------------------------
# target/aar-test receives every test-class-path AAR: keep only those not in target/aar
for a in "$T"/aar-test/*.aar; do
  [ -f "$a" ] && [ -f "$T/aar/${a##*/}" ] && rm -f "$a"
done
mkdir -p "$T/classes/META-INF/aar-prep" "$T/test-classes/META-INF/aar-prep"
for a in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; name=${d##*/}
  case "$a" in "$T"/aar-test/*) dest="$T/test-classes" ;; *) dest="$T/classes" ;; esac
  stamp="$dest/META-INF/aar-prep/$name"
  if [ -d "$d" ] && [ ! "$a" -nt "$d" ] && [ -f "$stamp" ]; then continue; fi
  rm -rf "$d"; mkdir -p "$d"; unz "$a" "$d"
  if [ -d "$d/res" ]; then
    # resources for API 30+ (res/*-v30 ... -v39) need a newer framework-res.apk than Debian's (API 29)
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    # aapt2-only syntax -> aapt (v1) syntax, in values XML:
    #  <id name="x"/>                        -> <item type="id" name="x"/>
    #  <attr format="f" name="android:x"/>   -> <attr name="android:x"/>  (framework attrs can't be re-typed)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    #  <macro name="m">v</macro> (aapt2 only): substitute @macro/m by v everywhere, drop the definitions
    if grep -rqs '<macro ' "$d/res"; then
      grep -rhoE '<macro name="[^"]*">[^<]*</macro>' "$d/res" | awk -F'[<>"]' '
        { v = $5; gsub(/[\\&%]/, "\\\\&", v); printf "s%%@macro/%s\\b%%%s%%g\n", $3, v }' > "$d/macros.sed"
      find "$d/res" -name '*.xml' -exec sed -i -E -f "$d/macros.sed" -e '/<macro name=.*<\/macro>/d' {} +
    fi
    # and in other XML: "@id/x" may point forward to an id declared later; aapt wants "@+id/x"
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$dest"; done
  rm -f "$dest/META-INF/MANIFEST.MF"
  touch "$d" "$stamp"
done

# --- 2. aapt ---------------------------------------------------------------------------
APP_PKG=$(manifest_pkg "$MAIN/AndroidManifest.xml")
GEN="$T/generated-sources/r"
APK="$T/resources.ap_"
SIG="$FW|$APP_EXTRA"
if [ -f "$APK" ] && [ -f "$T/r-txt/R.txt" ] && [ -d "$GEN" ] && [ "$(cat "$T/aar-prep.sig" 2>/dev/null)" = "$SIG" ] &&
   [ -z "$(find "$MAIN/AndroidManifest.xml" "$MAIN/res" "$T"/aar/*.aar "$0" \
           $( [ -d "$MAIN/assets" ] && echo "$MAIN/assets" ) -newer "$APK" 2>/dev/null | head -1)" ]; then
  echo "aar-prep: resources up to date"
  exit 0
fi
RES_ARGS=(-S "$MAIN/res")          # the first -S wins: the app overrides its libraries
for d in "$T"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "${d%/}/res"); fi
done
ASSETS=()
[ -d "$MAIN/assets" ] && ASSETS=(-A "$MAIN/assets")
EXTRA=()
[ -n "$APP_EXTRA" ] && EXTRA=(--extra-packages "$APP_EXTRA")
rm -rf "$GEN" "$T/r-txt"; mkdir -p "$GEN" "$T/r-txt"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MAIN/AndroidManifest.xml" -I "$FW" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" "${EXTRA[@]}" \
  -J "$GEN" --output-text-symbols "$T/r-txt" \
  -F "$APK.tmp"
mv -f "$APK.tmp" "$APK"
echo "$SIG" > "$T/aar-prep.sig"

# --- 3. one R class per library package ---------------------------------------------------
n=0
for p in $(for d in "$T"/aar/*/; do manifest_pkg "$d/AndroidManifest.xml"; done | sort -u); do
  [ "$p" = "$APP_PKG" ] && continue
  txts=()
  for d in "$T"/aar/*/; do
    if [ "$(manifest_pkg "$d/AndroidManifest.xml")" = "$p" ] && [ -f "$d/R.txt" ]; then txts+=("$d/R.txt"); fi
  done
  out="$GEN/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  # R.txt lines: "int attr foo 0x7f030001" / "int[] styleable Bar { 0x7f030001, ... }" / "int styleable Bar_foo 0"
  cat "${txts[@]}" /dev/null | awk -v pkg="$p" -v full="$T/r-txt/R.txt" '
    BEGIN { while ((getline l < full) > 0) { split(l, f, " "); k = f[2] " " f[3]
              v = l; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; typ[k] = f[1] } }
    { k = $2 " " $3
      if (!(k in val) && $2 == "styleable" && $3 ~ /_android_/) {
        # a framework attr newer than API 29 (android:lStar) was dropped from the styleable:
        # point its index at the library attr of the same name, if there is one
        a = $3; sub(/_android_/, "_", a); if (("styleable " a) in val) { val[k] = val["styleable " a]; typ[k] = "int" } }
      if (!(k in val)) { miss++; next }     # symbol of an older dependency version: the standard build drops it too
      if (seen[k]++) next
      if (!($2 in body)) cls[++n] = $2
      body[$2] = body[$2] "    public static final " typ[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\n/** Generated by tools/aar-prep.sh from the AAR R.txt. */\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", cls[i], body[cls[i]]
          print "}" }' > "$out"
  n=$((n+1))
done
echo "aar-prep: R for $APP_PKG + $n library packages from $(( ${#RES_ARGS[@]} / 2 )) res dirs -> $APK"
