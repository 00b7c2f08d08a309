#!/usr/bin/env python3
# Writes the tiny solid-colour PNGs the survey-server stand-in serves (welcome and branch layout
# images). Standard library only. Run from anywhere: python3 stubs/survey-server/make-images.py
import os, struct, zlib

def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    row = b"\x00" + bytes(rgb) * w
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h, 9)) + chunk(b"IEND", b""))

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
IMAGES = {
    "img_bienvenida/107_10.png": (800, 480, (30, 90, 160)),   # welcome of survey 107 (tipoBienvenida 2)
    "img_bienvenida/113_10.png": (800, 480, (160, 60, 30)),   # welcome of survey 113 (tipoBienvenida 2, jump buttons)
    "img_layout/11_10.png": (800, 480, (235, 235, 235)),     # branch 11 (usuario@survey.example)
    "img_layout/12_10.png": (800, 480, (200, 230, 200)),     # branch 12 (lista@survey.example)
    "img_layout/21_10.png": (800, 480, (230, 210, 180)),     # branch 21 (plantilla@survey.example)
}
for name, (w, h, rgb) in IMAGES.items():
    path = os.path.join(DATA, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(png(w, h, rgb))
    print(path)
