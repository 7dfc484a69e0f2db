#!/usr/bin/env python3
"""Stand-in for the app's two servers, which can't be had here: the app server's getOTP.aspx and
activateDev.aspx (the code it answers stands in for the SMS of a sign-in service: it is printed,
not sent), and the volunteer portal's getOrg.aspx and push_data.aspx, also reached as
/one_lakh/mobile/push_data.aspx, the upload address.

    python3 stubs/server.py [port] [records file]

Port 8099 and stubs/records.jsonl by default; each record posted is appended to the file as one
line. Partner organisations come from stubs/partners.json."""
import json
import os
import random
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
RECORDS = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "records.jsonl")
with open(os.path.join(HERE, "partners.json")) as f:
    PARTNERS = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, content_type="text/plain"):
        data = body.encode()
        self.send_response(200)
        self.send_header("Content-Type", content_type + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/mobile/getOTP.aspx":
            code = "%04d" % random.randrange(10000)
            print("SMS to %s: code %s" % (query.get("mobile_number", ""), code), flush=True)
            self.answer(code)
        elif url.path == "/mobile/activateDev.aspx":
            print("active device %s for %s" % (query.get("dev_id", ""), query.get("mobile_number", "")), flush=True)
            self.answer("1")
        elif url.path == "/mobile/getOrg.aspx":
            partners = [p for p in PARTNERS if p["state_id"] == query.get("state_id")]
            self.answer(json.dumps(partners), "application/json")
        else:
            self.send_error(404)

    def do_POST(self):
        if self.path not in ("/mobile/push_data.aspx", "/one_lakh/mobile/push_data.aspx"):
            self.send_error(404)
            return
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        record = json.loads(form["JSONString"][0])
        with open(RECORDS, "a") as f:
            f.write(json.dumps(record) + "\n")
        print("record %s received" % record.get("transactionId"), flush=True)
        self.answer("1")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("listening on 127.0.0.1:%d" % PORT, flush=True)
    server.serve_forever()
