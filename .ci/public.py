#!/usr/bin/env python3
"""Pins the resources that src/main/res holds to their ids in the project's own R.java.
Writes res/values/ids.xml (each R.id that the code or a layout names) and res/values/public.xml.
Run after adding or removing a resource: python3 .ci/public.py"""
import glob, os, re

top = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
res = os.path.join(top, 'res')
rjava = open(os.path.join(top, 'java', 'cc', 'belnotia', 'easyqueue', 'R.java'), encoding='utf-8').read()

ids = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n\t\}', rjava, re.S):
	for n, v in re.findall(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', m.group(2)):
		ids[(m.group(1), n)] = v

have = set()
for d in glob.glob(os.path.join(res, '*')):
	kind = os.path.basename(d).split('-')[0]
	if kind == 'values':
		for f in glob.glob(os.path.join(d, '*.xml')):
			if os.path.basename(f) in ('public.xml', 'ids.xml'):
				continue
			text = open(f, encoding='utf-8').read()
			for t, n in re.findall(r'<(string|color|dimen|style|attr|array|string-array|integer-array)\s+name="([^"]+)"', text):
				t = 'array' if t.endswith('array') else t
				have.add((t, n.replace('.', '_')))
			for n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
				have.add(n)
	else:
		for f in glob.glob(os.path.join(d, '*')):
			have.add((kind, os.path.basename(f).split('.')[0]))

named = set()
for f in glob.glob(os.path.join(top, 'java', '**', '*.java'), recursive=True) + glob.glob(os.path.join(top, '..', '..', 'stubs', '**', '*.java'), recursive=True):
	if f.endswith('R.java'):
		continue
	named.update(re.findall(r'R\.id\.(\w+)', open(f, encoding='utf-8').read()))
for f in glob.glob(os.path.join(res, '*', '*.xml')):
	named.update(re.findall(r'@\+?id/(\w+)', open(f, encoding='utf-8').read()))
idnames = sorted(n for n in named if ('id', n) in ids)
have.update(('id', n) for n in idnames)

with open(os.path.join(res, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for n in idnames:
		f.write('\t<item type="id" name="%s"/>\n' % n)
	f.write('</resources>\n')

styles = {}
for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
	for n in re.findall(r'<style\s+name="([^"]+)"', open(f, encoding='utf-8').read()):
		styles[n.replace('.', '_')] = n
with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for (t, n), v in sorted(ids.items(), key=lambda x: x[1]):
		if (t, n) in have:
			f.write('\t<public type="%s" name="%s" id="%s"/>\n' % (t, styles.get(n, n) if t == 'style' else n, v))
	f.write('</resources>\n')
