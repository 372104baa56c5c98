-- Prosody, the app's XMPP push server, for local runs and tests (see README). Matches ConnectTask:
-- TLS required, SASL off in the app, so non-SASL log on (legacyauth); host "localhost", port 9896.
-- Environment: XMPP_DIR = folder for data, pid file and log (default /tmp/dds-xmpp), XMPP_PORT = c2s port.
local dir = ENV_XMPP_DIR or "/tmp/dds-xmpp"
run_as_root = true
daemonize = false
pidfile = dir .. "/prosody.pid"
data_path = dir
log = { info = dir .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT or "9896") }
s2s_ports = { }
c2s_require_encryption = true
authentication = "internal_plain"
allow_registration = false
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "legacyauth", "posix" }
modules_disabled = { "s2s" }
certificates = "." -- localhost.crt and localhost.key beside this file (self-signed, CN and SAN localhost)
VirtualHost "localhost"
