#!/usr/bin/env python3
"""Writes values/public.xml into an overlay folder so that aapt gives every
resource that res/ defines the number R.java already holds."""
import os, re, sys
from xml.etree import ElementTree

r_java, res_dir, out_dir = sys.argv[1:4]

numbers = {}
kind = None
for line in open(r_java, encoding="utf-8"):
	m = re.match(r"\s*public static final class (\w+)", line)
	if m:
		kind = m.group(1)
		continue
	m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-f]+);", line)
	if m and kind != "styleable":
		numbers.setdefault(kind, {})[m.group(1)] = m.group(2)

defined = {}
for folder in sorted(os.listdir(res_dir)):
	path = os.path.join(res_dir, folder)
	base = folder.split("-")[0]
	for name in sorted(os.listdir(path)):
		if base != "values":
			defined.setdefault(base, set()).add(name.split(".")[0])
			continue
		for item in ElementTree.parse(os.path.join(path, name)).getroot():
			kind = item.get("type") if item.tag == "item" else item.tag
			kind = {"string-array": "array", "integer-array": "array", "declare-styleable": None}.get(kind, kind)
			if kind and item.get("name"):
				defined.setdefault(kind, set()).add(item.get("name").replace(".", "_"))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for name in sorted(numbers.get("id", {})):
	lines.append('\t<item type="id" name="%s"/>' % name)
for kind in sorted(numbers):
	for name, number in sorted(numbers[kind].items()):
		if kind == "id" or name in defined.get(kind, ()):
			lines.append('\t<public type="%s" name="%s" id="%s"/>' % (kind, name, number))
lines.append("</resources>")
os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as f:
	f.write("\n".join(lines) + "\n")
