#!/usr/bin/env python3
"""Stand-in for the directory server, answering Url2Data from businesses.json.
Usage: python3 stubs/server.py [PORT] (8080; 0 for any free port)"""
import json, math, os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl, urlparse

KEYS = ("category", "name", "address", "phone", "stars", "lati", "longi")
with open(os.path.join(sys.path[0], "businesses.json")) as f:
    BUSINESSES = [dict(zip(KEYS, row)) for row in json.load(f)]
RADIUS_KM = [None, 1, 3, 10]  # km by RadiusNameArray index


def distance(b, lati, longi):  # in km, near enough within a city
    if "lati" not in b:
        return math.inf
    return 111.2 * math.hypot(b["lati"] - lati, (b["longi"] - longi) * math.cos(math.radians(lati)))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        q = dict(parse_qsl(urlparse(self.path).query, keep_blank_values=True))
        try:
            lati, longi, radius = float(q["lati"]), float(q["longi"]), RADIUS_KM[int(q["radius"])]
            rows = [b for b in BUSINESSES if b["category"] == int(q["category"])
                    and b["stars"] >= int(q["star"]) and q["keyword"].lower() in b["name"].lower()
                    and (radius is None or distance(b, lati, longi) <= radius)]
            rows.sort(key=[lambda b: 0, lambda b: b["name"], lambda b: -b["stars"],
                           lambda b: b["stars"], lambda b: distance(b, lati, longi)][int(q["sort"])])
            size, page = int(q["perPage"]), int(q["page"])
            body = json.dumps({"totalCounts": len(rows),
                               "sets": rows[(page - 1) * size:page * size]}).encode()
        except (KeyError, ValueError, IndexError):
            return self.send_error(400)
        self.send_response(200)
        self.end_headers()
        self.wfile.write(body)


httpd = HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
print("Serving on http://127.0.0.1:%d/business" % httpd.server_port, flush=True)
httpd.serve_forever()
