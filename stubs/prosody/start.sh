#!/usr/bin/env bash
# Starts prosody for the chat screens from stubs/prosody/prosody.cfg.lua, on loopback: makes a self-signed
# certificate for chat.example and a Java trust store holding it (target/prosody/truststore.p12, password
# changeit), then waits until port 5222 answers. stop.sh ends it. Given a command (bash stubs/prosody/start.sh
# mvn -B test), it runs that command from the project's root and then stops prosody.
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=target/prosody
mkdir -p $dir
bash stubs/prosody/stop.sh
if (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null; then
  echo "port 5222 is taken by another server; stop it first" >&2
  exit 1
fi
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj /CN=chat.example \
  -addext subjectAltName=DNS:chat.example,DNS:muc.chat.example \
  -keyout $dir/chat.example.key -out $dir/chat.example.crt 2>/dev/null
rm -f $dir/truststore.p12
keytool -importcert -noprompt -alias chat.example -file $dir/chat.example.crt \
  -keystore $dir/truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
prosody --config stubs/prosody/prosody.cfg.lua -D
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && break; sleep 0.2; done
(echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null || { echo "prosody did not start; see $dir/prosody.log" >&2; exit 1; }
[ $# -eq 0 ] || { trap 'bash stubs/prosody/stop.sh' EXIT; "$@"; }
