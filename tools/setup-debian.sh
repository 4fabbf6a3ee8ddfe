#!/usr/bin/env bash
# System packages the build and tests need on Debian 12 (x86_64 and arm64): Debian's aapt (v1),
# the API 29 framework-res.apk it links against, unzip (tools/android-res.sh falls back to the
# much slower `jar xf` without it) and Node.js, which runs the backend stand-in in stubs/.
set -euo pipefail
if command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] \
    && command -v unzip >/dev/null && command -v node >/dev/null; then
  exit 0
fi
apt-get update
pkgs="aapt android-framework-res unzip"
command -v node >/dev/null || pkgs="$pkgs nodejs"
DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends $pkgs
