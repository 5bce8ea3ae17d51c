#!/usr/bin/env python3
"""Stand-in for the EvrakGo HTTP API (the server the app talks to can't be had here).

Serves pricing.php, zones.php, login.php, create_shipment.php, my_shipments.php and track.php
on 127.0.0.1 and the port given on the command line: python3 stubs/api.py PORT
Tariffs, zones and the one customer account come from data.json beside this file; the shipments
it creates, with their history, are kept in memory for as long as it runs."""
import json, os, random, sys, threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))
shipments = {}
lock = threading.Lock()


def refuse(message):
    return {"success": False, "message": message}


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def login(body, query):
    customer = DATA["customer"]
    if body.get("email") != customer["email"] or body.get("password") != customer["password"]:
        return refuse("E-posta veya şifre hatalı.")
    return {"success": True, "customer_id": customer["id"], "name": customer["name"]}


def number(value):
    try:
        return float(value)
    except (TypeError, ValueError):
        return 0.0


def create_shipment(body, query):
    if number(body.get("customer_id")) <= 0:
        return refuse("Müşteri bilgisi eksik.")
    if number(body.get("pricing_id")) <= 0:
        return refuse("Hizmet seçilmedi.")
    if number(body.get("price")) <= 0:
        return refuse("Geçerli bir ücret yok.")
    with lock:
        code = "EG%08d" % random.randrange(10 ** 8)
        while code in shipments:
            code = "EG%08d" % random.randrange(10 ** 8)
        created = now()
        shipments[code] = {
            "tracking_code": code, "customer_id": int(number(body["customer_id"])),
            "pricing_id": int(number(body["pricing_id"])), "price": number(body["price"]),
            "payment_method": body.get("payment_method", ""), "status_title": "Gönderi oluşturuldu",
            "receiver_name": body.get("receiver_name", ""), "receiver_address": body.get("receiver_address", ""),
            "created_at": created, "history": [{"status_title": "Gönderi oluşturuldu", "created_at": created}],
        }
    return {"success": True, "tracking_code": code}


def public(shipment):
    return {k: v for k, v in shipment.items() if k != "history"}


def my_shipments(body, query):
    customer_id = int(number(query.get("customer_id", ["0"])[0]))
    with lock:
        mine = [public(s) for s in shipments.values() if s["customer_id"] == customer_id]
    return {"success": True, "shipments": mine[::-1]}


def track(body, query):
    shipment = shipments.get(query.get("tracking_code", [""])[0].strip())
    if shipment is None:
        return refuse("Gönderi bulunamadı.")
    return {"success": True, "shipment": public(shipment), "history": shipment["history"]}


PAGES = {
    "pricing.php": lambda body, query: {"success": True, "data": DATA["pricing"]},
    "zones.php": lambda body, query: {"success": True, "data": DATA["zones"]},
    "login.php": login,
    "create_shipment.php": create_shipment,
    "my_shipments.php": my_shipments,
    "track.php": track,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self):
        url = urlparse(self.path)
        page = PAGES.get(os.path.basename(url.path))
        if page is None:
            self.send_error(404)
            return
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            body = None
        result = page(body, parse_qs(url.query)) if isinstance(body, dict) else refuse("Geçersiz istek.")
        data = json.dumps(result, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = answer

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("EvrakGo API stand-in on http://127.0.0.1:%d/" % server.server_port, flush=True)
    server.serve_forever()
