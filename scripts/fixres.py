#!/usr/bin/env python3
"""Rewrites an AAR's res/ (made by AAPT2) into a form Debian's aapt v1 reads."""
import os, re, shutil, sys

root = sys.argv[1]
if sys.argv[2:] == ["ids-only"]:
    ids = set()
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith(".xml") and os.path.basename(d).startswith("values"):
                text = open(os.path.join(d, f), encoding="utf-8").read()
                ids.update(re.findall(r'<(?:id|item type="id") name="([^"]+)"', text))
                ids.update(re.findall(r'<item name="([^"]+)" type="id"', text))
    shutil.rmtree(root)
    os.makedirs(os.path.join(root, "values"))
    with open(os.path.join(root, "values", "ids.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
    sys.exit(0)
for d, _, files in os.walk(root):
    values = os.path.basename(d).startswith("values")
    for f in files:
        if not f.endswith(".xml"):
            continue
        p = os.path.join(d, f)
        t = open(p, encoding="utf-8").read()
        o = t
        if values:
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', t)
            t = t.replace('name="android:lStar"', 'name="lStar"').replace("?android:attr/lStar", "?attr/lStar")
            t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", t)

            def dedupe(m):
                seen, out = set(), []
                for line in m.group(0).split("\n"):
                    a = re.search(r'<attr name="([^"]+)"\s*/>', line)
                    if a:
                        if a.group(1) in seen:
                            continue
                        seen.add(a.group(1))
                    out.append(line)
                return "\n".join(out)
            t = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, t, flags=re.S)
        else:
            t = t.replace('"@id/', '"@+id/')
            t = t.replace("?android:attr/lStar", "?attr/lStar").replace("android:lStar", "lStar")
        if t != o:
            open(p, "w", encoding="utf-8").write(t)
