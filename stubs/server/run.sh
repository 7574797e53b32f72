#!/bin/bash
# Starts or stops the stand-in server (stubs/server/Server.java) on 127.0.0.1:443.
# start: compiles it, makes target/server/keystore.p12 (self-signed, password changeit, one name for each
# server host the SDK calls) and target/server/hosts (each host -> 127.0.0.1) when missing, and starts
# it unless something already answers on 443. stop: ends only the process that start wrote to pid.
# SERVER_ADDR (another loopback address) and SERVER_DIR (in place of target/server) let a second server run
# beside the first; the tests then take -Dserver.dir=that directory.
# The JVM that runs the app uses: -Djdk.net.hosts.file=target/server/hosts
#   -Djavax.net.ssl.trustStore=target/server/keystore.p12 -Djavax.net.ssl.trustStorePassword=changeit
#   -Djavax.net.ssl.trustStoreType=PKCS12
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
OUT=${SERVER_DIR:-$ROOT/target/server}
ADDR=${SERVER_ADDR:-127.0.0.1}
PORT=443
GSON=$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar
SDK=$ROOT/src/main/java/com/ixlelio/wsutils

answers() { (exec 3<>/dev/tcp/$ADDR/$PORT) 2>/dev/null; }

case "$1" in
start)
    mkdir -p "$OUT/classes"
    [ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.5
    if [ ! -f "$OUT/hosts" ] || [ ! -f "$OUT/keystore.p12" ]; then
        # The hosts of the SDK's URL constants, of Session's login URL and of the push-key service, and the
        # chat's Pusher host (the default of the library's PusherOptions).
        HOSTS="$(cd "$SDK" && grep -ohE 'https://[a-z0-9.-]+' WorldShakingSDK.java WSGlobals.java WSSettings.java \
            session/Session.java fcm/GNTFirebaseInstanceIDServiceImpl.java | cut -c9- | sort -u) ws.pusherapp.com"
        rm -f "$OUT/keystore.p12"
        keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=orbitfeed.example \
            -ext "SAN=$(printf 'dns:%s,' $HOSTS)ip:127.0.0.1" -keystore "$OUT/keystore.p12" -storetype PKCS12 \
            -storepass changeit -keypass changeit >/dev/null 2>&1
        printf "$ADDR %s\n" $HOSTS localhost > "$OUT/hosts"
    fi
    if answers; then echo "server: something already answers on $ADDR:$PORT"; exit 0; fi
    javac -nowarn -d "$OUT/classes" -cp "$GSON" "$ROOT/stubs/server/Server.java"
    java -cp "$OUT/classes:$GSON" -Djava.awt.headless=true Server "$ROOT/stubs/server/seed.json" "$OUT/keystore.p12" changeit $PORT $ADDR \
        > "$OUT/server.log" 2>&1 &
    echo $! > "$OUT/pid"
    for i in $(seq 100); do
        answers && { echo "server: started (pid $(cat "$OUT/pid"), log $OUT/server.log)"; exit 0; }
        kill -0 "$(cat "$OUT/pid")" 2>/dev/null || break
        sleep 0.2
    done
    cat "$OUT/server.log"; echo "server: did not start"; exit 1 ;;
stop)
    if [ -f "$OUT/pid" ]; then
        PID=$(cat "$OUT/pid")
        kill "$PID" 2>/dev/null || true
        for i in $(seq 50); do kill -0 "$PID" 2>/dev/null && sleep 0.1; done
        rm -f "$OUT/pid"
        echo "server: stopped"
    fi ;;
*)
    echo "usage: $0 start|stop"; exit 2 ;;
esac
