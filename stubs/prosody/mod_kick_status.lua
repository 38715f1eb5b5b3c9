-- Prosody module for the chat screens: moves a kick's status code 307 to the end of the room's
-- presence. The app's Smack 4.0.7 keeps only the last <status/> of a MUC presence, and prosody puts
-- 110 after 307 in the kicked user's own presence, so the app would never see that it was kicked.
local st = require "util.stanza";

module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if x and x:get_child_with_attr("status", nil, "code", "307") then
		x:maptags(function(tag)
			if tag.name == "status" and tag.attr.code == "307" then
				return nil;
			end
			return tag;
		end);
		x:add_direct_child(st.stanza("status", { code = "307" }));
	end
end, 10);
