#!/usr/bin/env python3
"""Writes plain placeholder drawables: one solid PNG per name, its colour taken from the name.
Usage: python3 .ci/png.py name [name ...]  (files go to src/main/res/drawable/; existing ones stay)
A name may carry a colour: name=RRGGBB."""
import os, struct, sys, zlib, hashlib

def png(path, rgb, w=48, h=48):
	row = b'\x00' + bytes(rgb) * w
	raw = row * h
	def chunk(t, d):
		return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
	data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
	data += chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
	with open(path, 'wb') as f:
		f.write(data)

top = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable')
os.makedirs(top, exist_ok=True)
for arg in sys.argv[1:]:
	name, _, colour = arg.partition('=')
	path = os.path.join(top, name + '.png')
	if os.path.exists(path) and not colour:
		continue
	if colour:
		rgb = bytes.fromhex(colour)
	else:
		d = hashlib.md5(name.encode()).digest()
		rgb = bytes(64 + b % 160 for b in d[:3])
	png(path, rgb)
