#!/usr/bin/env python3
# Stand-in for the ocmanager REST service that RestfulUtil calls, not the real service: it answers
# the four GET paths the library uses by looking up the data in ocmanager.json beside it.
# Usage: python3 stubs/ocmanager.py [port]   (listens on localhost, port 8089 by default)
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import unquote

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "ocmanager.json"), encoding="utf-8") as f:
	DATA = json.load(f)
API = "/ocmanager/v1/api"


def tenant(tenant_id):
	return next((t for t in DATA["tenants"] if t["id"] == tenant_id), None)


def answer(path):
	"""The JSON reply for a path, or None where it names no user, tenant or instance."""
	m = re.fullmatch(API + r"/user/id/([^/]+)/tenants", path)
	if m:
		user = next((u for u in DATA["users"] if u["id"] == m[1]), None)
		return user and [{"tenantId": t, "tenantName": tenant(t)["name"], "roleId": r} for t, r in user["roles"].items()]
	m = re.fullmatch(API + r"/tenant/([^/]+)/(users|service/instances)", path)
	if m and tenant(m[1]):
		if m[2] == "users":
			return [{"userId": u["id"], "userName": u["name"]} for u in DATA["users"] if m[1] in u["roles"]]
		return [{"tenantId": i["tenantId"], "instanceName": i["instanceName"]} for i in DATA["instances"] if i["tenantId"] == m[1]]
	m = re.fullmatch(API + r"/tenant/([^/]+)/service/instances/([^/]+)/access/info", path)
	if m:
		return next((i["info"] for i in DATA["instances"] if (i["tenantId"], i["instanceName"]) == m.groups()), None)
	return None


class Handler(BaseHTTPRequestHandler):
	def do_GET(self):
		body = answer(unquote(self.path.split("?")[0]))
		self.send_response(404 if body is None else 200)
		self.send_header("Content-Type", "application/json")
		self.end_headers()
		if body is not None:
			self.wfile.write(json.dumps(body).encode())


if __name__ == "__main__":
	HTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8089), Handler).serve_forever()
