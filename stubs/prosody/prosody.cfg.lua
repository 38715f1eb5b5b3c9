-- Prosody, the XMPP server of the chat screens, for tests and the start command (stubs/prosody/start.sh).
-- Loopback only; client connections on 5222 must use TLS. Relative paths below are taken from the
-- directory prosody is started in (the repository root), except the certificates' (from this file's).

run_as_root = true -- CI runs as root; nothing here needs root, and prosody only listens on loopback
data_path = "target/prosody"
pidfile = "prosody.pid" -- in data_path
log = { info = "target/prosody/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
modules_disabled = { "s2s" }
plugin_paths = { "../../stubs/prosody" } -- from data_path: mod_login_jid.lua, mod_kick_status.lua
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "posix", "login_jid", "kick_status" }

authentication = "internal_plain"
allow_registration = false

certificates = "../../target/prosody" -- chat.example.crt and .key, made by start.sh

VirtualHost "chat.example"

Component "muc.chat.example" "muc"
