#!/usr/bin/env bash
# Ends the prosody that stubs/prosody/start.sh started (its pid is in target/prosody/prosody.pid).
cd "$(dirname "$0")/../.."
pidfile=target/prosody/prosody.pid
if [ -s $pidfile ]; then
  pid=$(cat $pidfile)
  if ps -p "$pid" -o args= | grep -q prosody.cfg.lua; then
    kill "$pid"
    for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  fi
  rm -f $pidfile
fi
exit 0
