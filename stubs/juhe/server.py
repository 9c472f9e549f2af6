"""Stand-in for the Juhe joke API (japi.juhe.cn, not reachable here): serves
/joke/content/list.from from jokes.json beside it. The app reaches it through the JVM's HTTP proxy
setting (http.proxyHost/http.proxyPort), so requests arrive in absolute form.
Usage: python3 server.py [port]   (0 or none: a free port; the port is printed on the first line)"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

JOKES = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "jokes.json"), encoding="utf-8"))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/joke/content/list.from":
            self.send_error(404)
            return
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        page, size = int(query.get("page", 1)), int(query.get("pagesize", 20))
        time = int(query.get("time", 2 ** 62))
        jokes = sorted((j for j in JOKES if j["unixtime"] <= time), key=lambda j: j["unixtime"],
                       reverse=query.get("sort", "desc") == "desc")
        data = jokes[(page - 1) * size:page * size] if page > 0 else []
        body = json.dumps({"error_code": 0, "reason": "Success", "result": {"data": data}}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
print(server.server_address[1], flush=True)
server.serve_forever()
