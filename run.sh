#!/usr/bin/env bash
# Opens Fenvirex Mobil in MicroEmulator's window, building it first when needed.
#   ./run.sh                      no GPS fix ("Finn i nærheten" shows Lokaliseringsfeil)
#   ./run.sh 59.9118 10.7497      the GPS stand-in reports this position
set -euo pipefail
cd "$(dirname "$0")"

if [ ! -f target/classpath.txt ] || [ -n "$(find src stubs pom.xml -newer target/classpath.txt -print -quit)" ]; then
  mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi

position=()
if [ $# -ge 2 ]; then
  position=(-Dlocation.latitude="$1" -Dlocation.longitude="$2")
fi

exec java -Dfile.encoding=UTF-8 "${position[@]}" -cp "$(cat target/classpath.txt):target/classes" \
  org.microemu.app.Main --appclassloader system fenvirex.FenvirexUI
