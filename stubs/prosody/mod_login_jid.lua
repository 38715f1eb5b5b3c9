-- Prosody module for the chat screens: lets a client log in with its whole JID as the SASL PLAIN user
-- name. The app's Smack 4.0.7 logs in as "<user_id>-1@chat.example", and prosody's SASL takes a bare
-- user name only (its nodeprep refuses "@"). This drops "@<this host>" before that nodeprep.
local nodeprep = require "util.encodings".stringprep.nodeprep;
local suffix = "@" .. module.host;

local function prep(username)
	if username:sub(-#suffix) == suffix then
		username = username:sub(1, -#suffix - 1);
	end
	return nodeprep(username);
end

-- Runs before mod_saslauth's own handler of <auth/>, on the SASL handler that it then uses.
module:hook("stanza/urn:ietf:params:xml:ns:xmpp-sasl:auth", function(event)
	local handler = event.origin.sasl_handler;
	if handler and not handler.selected then
		handler.profile.nodeprep = prep;
	end
end, 1);
