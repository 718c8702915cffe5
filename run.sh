#!/usr/bin/env bash
# Opens Fenvirex Mobil in MicroEmulator's window, building it first when needed, with the
# departure server's stand-in (stubs/server) on a free loopback port as the emulator's HTTP proxy.
#   ./run.sh                      no GPS fix ("Finn i nærheten" shows Lokaliseringsfeil)
#   ./run.sh 59.9118 10.7497      the GPS stand-in reports this position
set -euo pipefail
cd "$(dirname "$0")"

if [ ! -f target/classpath.txt ] || [ -n "$(find src stubs pom.xml -newer target/classpath.txt -print -quit)" ]; then
  mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi

server_out=$(mktemp)
java stubs/server/fenvirex/stub/DepartureServer.java stubs/server/stops.txt 0 > "$server_out" &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$server_out"' EXIT
until port=$(awk '/^port /{print $2}' "$server_out") && [ -n "$port" ]; do
  kill -0 $server || { echo "the departure server's stand-in did not start" >&2; exit 1; }
  sleep 0.2
done

position=()
if [ $# -ge 2 ]; then
  position=(-Dlocation.latitude="$1" -Dlocation.longitude="$2")
fi

java -Dfile.encoding=UTF-8 -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" "${position[@]}" \
  -cp "$(cat target/classpath.txt):target/classes" \
  org.microemu.app.Main --appclassloader system fenvirex.FenvirexUI
